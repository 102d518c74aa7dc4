package cn.com.garrivik.aiananas.parent;

import com.facebook.react.ReactActivity;

/**
 * The React Native activity that hosts the JS app.
 */
public class MainActivity extends ReactActivity {

    /**
     * Name of the component the JS side registers with AppRegistry.
     */
    @Override
    protected String getMainComponentName() {
        return "AiananasParent";
    }
}
