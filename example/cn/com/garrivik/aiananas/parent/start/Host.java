/*
 * Stands in for the React Native host under Robolectric so that GarrivikPackage's modules and view
 * managers can be called from a test. The constructor points Wi-Fi at loopback, builds an
 * activity, and creates a context whose JS modules are proxies that record each call as an Event.
 * It then resumes the host and registers the package's modules and view managers by name. call and
 * callWithText find a @ReactMethod by name and argument count and pass a Call as its promise.
 * Call.await and awaitEvent drive the main looper through idle until a result or event arrives or
 * the deadline passes.
 */
package cn.com.garrivik.aiananas.parent.start;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import cn.com.garrivik.aiananas.parent.GarrivikPackage;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the React Native host's part on Robolectric, where RN's JS runtime can't run: a
 * ReactApplicationContext with a current activity, the modules and view managers that
 * GarrivikPackage creates, calls by JS name with a promise, and the events the modules emit.
 */
public class Host {

    /** One event sent to JS: a device event (viewId -1) or a view event. */
    public static class Event {
        public final String name;
        public final Object payload;
        public final int viewId;

        Event(String name, Object payload, int viewId) {
            this.name = name;
            this.payload = payload;
            this.viewId = viewId;
        }

        @Override
        public String toString() {
            // A negative viewId prints as "event scan: {…}", and viewId 7 prints as "view 7 event
            // scan: {…}".
            return (viewId < 0 ? "event " : "view " + viewId + " event ") + name + ": " + payload;
        }
    }

    /** The promise JS would pass, recording how it settles. */
    public static class Call implements Promise {
        /**
         * settled is set by resolve and every reject. thrown is set by Host.call when the method
         * throws synchronously, and then settled stays false; await stops on either.
         */
        public volatile boolean settled;
        public volatile Object resolved;
        public volatile String code;
        public volatile String message;
        public volatile Throwable error;
        public volatile Throwable thrown;

        private void settle(String code, String message, Throwable error) {
            this.code = code;
            // The error's message is used only when no message was given and an error was, so
            // reject("E", new IOException("x")) records message "x".
            this.message = message != null || error == null ? message : error.getMessage();
            this.error = error;
            settled = true;
        }

        /**
         * resolve leaves code, message and error null, which is how toString tells a resolve from
         * a reject.
         */
        @Override public void resolve(Object value) { resolved = value; settled = true; }
        @Override public void reject(String code, String message) { settle(code, message, null); }
        @Override public void reject(String code, Throwable throwable) { settle(code, null, throwable); }
        @Override public void reject(String code, String message, Throwable throwable) { settle(code, message, throwable); }
        @Override public void reject(Throwable throwable) { settle(null, null, throwable); }
        @Override public void reject(Throwable throwable, WritableMap userInfo) { settle(null, null, throwable); }
        /**
         * userInfo maps are not recorded by any overload.
         */
        @Override public void reject(String code, WritableMap userInfo) { settle(code, null, null); }
        @Override public void reject(String code, Throwable throwable, WritableMap userInfo) { settle(code, null, throwable); }
        @Override public void reject(String code, String message, WritableMap userInfo) { settle(code, message, null); }
        @Override public void reject(String code, String message, Throwable throwable, WritableMap userInfo) { settle(code, message, throwable); }
        @Override public void reject(String message) { settle(null, message, null); }

        /** Runs the main looper until the promise settles, at most 15 s. */
        public Call await() {
            return await(15000);
        }

        public Call await(long millis) {
            long deadline = System.currentTimeMillis() + millis;
            // Returns this on settle, synchronous throw or timeout alike, so callers read settled
            // or thrown to tell them apart. Each pass idles for at least 10 ms, so it may overrun
            // the deadline by about one pass.
            while (!settled && thrown == null && System.currentTimeMillis() < deadline) {
                idle();
            }
            return this;
        }

        @Override
        public String toString() {
            if (thrown != null) return "threw " + thrown;
            if (!settled) return "not settled";
            return code == null && message == null && error == null ? "resolve: " + resolved
                    : "reject " + code + ": " + message;
        }
    }

    public final Application app;
    public final Activity activity;
    public final ReactApplicationContext context;
    /**
     * Insertion order follows the package's creation order, and a later module with the same name
     * replaces the earlier one.
     */
    public final Map<String, NativeModule> modules = new LinkedHashMap<>();
    public final Map<String, ViewManager> viewManagers = new LinkedHashMap<>();
    /**
     * Proxies may append from module threads while awaitEvent iterates on the test thread, and
     * copy-on-write iteration sees a snapshot instead of failing.
     */
    public final List<Event> events = new CopyOnWriteArrayList<>();
    /** Where events are printed as they come; null prints nothing. */
    public volatile PrintStream out;

    public Host() {
        app = RuntimeEnvironment.getApplication();
        // Set before any module is created, so whatever they read from WifiManager reports the
        // loopback address.
        onLoopbackWifi(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        context = new ReactApplicationContext(app) {
            @Override
            @SuppressWarnings("unchecked")
            public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
                // Each getJSModule call builds a new proxy, and every method of any JS interface
                // lands in the same events list.
                return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                        (proxy, method, args) -> {
                            // Object methods such as toString run on this context and are not
                            // recorded. For other calls, an Integer first argument marks
                            // receiveEvent(viewId, name, map) and anything else emit(name, data),
                            // so receiveEvent(5, "topChange", m) records viewId 5.
                            if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
                            // emit(name, data) from device events, receiveEvent(viewId, name, map) from views
                            Event event = args[0] instanceof Integer
                                    ? new Event((String) args[1], args.length > 2 ? args[2] : null, (Integer) args[0])
                                    : new Event((String) args[0], args.length > 1 ? args[1] : null, -1);
                            events.add(event);
                            // out is read once, so a concurrent set to null between the check and
                            // println cannot fail.
                            PrintStream print = out;
                            if (print != null) print.println(event);
                            // JS module methods return nothing, so null suffices.
                            return null;
                        });
            }
        };
        // Makes the activity the context's current activity, which modules that need one rely on.
        context.onHostResume(activity);
        GarrivikPackage garrivikPackage = new GarrivikPackage();
        for (NativeModule module : garrivikPackage.createNativeModules(context)) {
            modules.put(module.getName(), module);
        }
        for (ViewManager viewManager : garrivikPackage.createViewManagers(context)) {
            viewManagers.put(viewManager.getName(), viewManager);
        }
    }

    /**
     * The device's Wi-Fi is 127.0.0.1 with netmask 255.255.255.255, so a discovery broadcast
     * stays on this machine.
     */
    private static void onLoopbackWifi(Application app) {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo holds the address with its first byte lowest, so 0x7f (127) comes first. An
        // all-ones netmask makes the broadcast address equal to the address itself.
        dhcp.ipAddress = 0x0100007f;
        dhcp.netmask = 0xffffffff;
        shadowOf(wifi).setDhcpInfo(dhcp);
        WifiInfo info = ShadowWifiInfo.newInstance();
        try {
            shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        } catch (UnknownHostException e) {
            // A literal address needs no lookup, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
        shadowOf(wifi).setConnectionInfo(info);
    }

    public NativeModule module(String name) {
        return modules.get(name);
    }

    public ViewManager viewManager(String name) {
        return viewManagers.get(name);
    }

    /** Creates a view as RN's UI manager does; the events it sends are recorded as the modules' are. */
    public View createView(String managerName, int tag) {
        // Forwarding getJSModule to the host context sends view events into the same recorded list
        // as module events.
        ThemedReactContext themed = new ThemedReactContext(context, activity) {
            @Override
            public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
                return Host.this.context.getJSModule(jsInterface);
            }
        };
        return (View) viewManagers.get(managerName).createView(tag, themed, null, null, null);
    }

    /**
     * Calls the module's @ReactMethod of that JS name with the given arguments, adding the promise
     * when the method takes one. A method without a promise counts as settled once it returns.
     */
    public Call call(String moduleName, String methodName, Object... args) {
        NativeModule module = modules.get(moduleName);
        if (module == null) throw new IllegalArgumentException("no module " + moduleName);
        // find also accepts a method with one more parameter when that last parameter is a
        // Promise.
        Method method = find(module, methodName, args.length);
        Class<?>[] types = method.getParameterTypes();
        // Decided by the found method's own signature, not by the arguments passed.
        boolean takesPromise = types.length > 0 && types[types.length - 1] == Promise.class;
        Call call = new Call();
        // copyOf adds one null slot that the Call then fills, so md5 with ["hello"] is invoked
        // with ["hello", call].
        Object[] all = takesPromise ? Arrays.copyOf(args, args.length + 1) : args;
        if (takesPromise) all[args.length] = call;
        try {
            method.invoke(module, all);
            // Promise methods settle themselves, possibly later on another thread, so only
            // promise-less methods are marked settled here.
            if (!takesPromise) call.settled = true;
        } catch (InvocationTargetException e) {
            // The method's own exception is kept in thrown instead of propagating, and toString
            // then prints "threw …".
            call.thrown = e.getCause();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return call;
    }

    /** As call, with arguments given as text (a command line), turned into the method's types. */
    public Call callWithText(String moduleName, String methodName, List<String> args) {
        NativeModule module = modules.get(moduleName);
        if (module == null) throw new IllegalArgumentException("no module " + moduleName);
        // Uses the same find as call with the same count, so values are converted for the method
        // that is later invoked.
        Class<?>[] types = find(module, methodName, args.size()).getParameterTypes();
        Object[] values = new Object[args.size()];
        for (int i = 0; i < values.length; i++) {
            String text = args.get(i);
            Class<?> type = types[i];
            // The literal "null" becomes null for any type. Otherwise "42" becomes 42 for an int
            // and "yes" becomes false for a boolean, since parseBoolean accepts only "true" in any
            // case. Other types keep the text unchanged.
            if (text.equals("null")) values[i] = null;
            else if (type == int.class || type == Integer.class) values[i] = Integer.parseInt(text);
            else if (type == double.class || type == Double.class) values[i] = Double.parseDouble(text);
            else if (type == boolean.class || type == Boolean.class) values[i] = Boolean.parseBoolean(text);
            else values[i] = text;
        }
        return call(moduleName, methodName, values);
    }

    private static Method find(NativeModule module, String name, int argCount) {
        // getMethods includes inherited public methods, and the first qualifying overload in its
        // order wins.
        for (Method method : module.getClass().getMethods()) {
            if (!method.getName().equals(name) || !method.isAnnotationPresent(ReactMethod.class)) continue;
            int count = method.getParameterCount();
            // && binds tighter than ||, so either the count matches exactly or the method has one
            // extra parameter that is a trailing Promise.
            if (count == argCount || count == argCount + 1 && method.getParameterTypes()[count - 1] == Promise.class) {
                return method;
            }
        }
        throw new IllegalArgumentException("no method " + module.getName() + "." + name + " taking " + argCount + " arguments");
    }

    /** Waits, running the main looper, for the first event of that name; null when none came. */
    public Event awaitEvent(String name, long millis) {
        long deadline = System.currentTimeMillis() + millis;
        while (true) {
            // Scans from the start on each pass, so an event recorded before this call also
            // counts, and the earliest with that name is returned.
            for (Event event : events) {
                if (event.name.equals(name)) return event;
            }
            // Checked after the scan, so millis 0 still looks at the list once.
            if (System.currentTimeMillis() >= deadline) return null;
            idle();
        }
    }

    /** Runs what is queued on the main looper, then gives other threads a moment. */
    public static void idle() {
        // Runs the tasks posted to the main looper that are due now, which includes work modules
        // post back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            // The pause lets background threads deliver results and keeps the wait loops from
            // spinning.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }
}
