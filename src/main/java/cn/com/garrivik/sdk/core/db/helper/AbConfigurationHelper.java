/*
 * Holds one configuration record with uuid, local, base URL and app UA strings, and exposes each
 * field through a get/set pair. A lazily created singleton reads either the single database row
 * through the DAO or, in mock mode, an in-memory AbConfiguration that is not persisted. Getters
 * and setters go through getConfiguration, which treats more than one stored row as an error.
 * Getters throw when no row exists yet, while setters create the row on first write. setAsMock
 * must run before the first getInstance, because the DAO or mock choice is fixed into the cached
 * instance.
 */
package cn.com.garrivik.sdk.core.db.helper;

import android.os.Build;
import android.util.Base64;

import cn.com.garrivik.sdk.core.db.dao.AbConfigurationDao;
import cn.com.garrivik.sdk.core.db.entity.AbConfiguration;
import cn.com.garrivik.sdk.core.db.manager.AbDBManager;
import cn.com.garrivik.sdk.core.exception.AbException;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * 系统配置表
 */
public class AbConfigurationHelper extends Helper<AbConfigurationDao, AbConfiguration> {

    /**
     * 单例实例
     */
    public volatile static AbConfigurationHelper instance;
    /**
     * In-memory record used instead of the table in mock mode; only the no-argument constructor
     * creates it, so it is null on a DAO-backed instance.
     */
    public AbConfiguration mockConfiguration;
    /**
     * Static, and read on every getter and setter call as well as in getInstance.
     */
    public static boolean mockMode;

    public AbConfigurationHelper(AbConfigurationDao dao) {
        super(dao);
    }

    /**
     * Builds a helper without a DAO; the superclass's no-argument constructor runs implicitly.
     */
    public AbConfigurationHelper() {
        mockConfiguration = new AbConfiguration();
    }

    public static AbConfigurationHelper getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance is set, and the
        // inner check stops two threads that both saw null from each building a helper.
        if (null == instance) {
            synchronized (AbConfigurationHelper.class) {
                if (null == instance) {
                    AbConfigurationHelper abConfigurationHelper;
                    if (mockMode) {
                        abConfigurationHelper = new AbConfigurationHelper();
                    } else {
                        // In non-mock mode the database manager and its DaoSession must already be
                        // usable here.
                        AbConfigurationDao abConfigurationDao = AbDBManager.getInstance().getDaoSession().getAbConfigurationDao();
                        abConfigurationHelper = new AbConfigurationHelper(abConfigurationDao);
                    }
                    // Assigned only after construction finishes, and the field is volatile, so
                    // other threads see a fully built helper.
                    instance = abConfigurationHelper;
                }
            }
        }
        return instance;
    }

    /**
     * Does not rebuild an instance already cached by getInstance.
     */
    public static void setAsMock() {
        mockMode = true;
    }

    public String getUUID() throws AbException{
        if (mockMode) {
            return mockConfiguration.getUuid();
        } else {
            // getConfiguration throws 300202 if several rows exist; with no row this getter throws
            // 300201, so reading before any setter has run fails.
            AbConfiguration abConfiguration = getConfiguration();
            if(abConfiguration == null){
                // 配置不存在
                throw new AbException(300201);
            }
            return abConfiguration.getUuid();
        }
    }

    public void setUUID(String UUID) throws AbException{
        if (mockMode) {
            mockConfiguration.setUuid(UUID);
        } else {
            // Read-modify-write: the other three fields of an existing row are kept, while with no
            // row a fresh entity is made whose id and other fields are null.
            AbConfiguration abConfiguration = getConfiguration();
            if(abConfiguration == null){
                abConfiguration = new AbConfiguration();
            }
            abConfiguration.setUuid(UUID);
            // Hands the entity to the inherited save; a freshly created one has no id yet.
            this.save(abConfiguration);
        }
    }

    public String getLocal() throws AbException{
        if (mockMode) {
            return mockConfiguration.getLocal();
        } else {
            AbConfiguration abConfiguration = getConfiguration();
            if(abConfiguration == null){
                // 配置不存在
                throw new AbException(300201);
            }
            return abConfiguration.getLocal();
        }
    }

    public void setLocal(String local) throws AbException{
        if (mockMode) {
            mockConfiguration.setLocal(local);
        } else {
            AbConfiguration abConfiguration = getConfiguration();
            if(abConfiguration == null){
                abConfiguration = new AbConfiguration();
            }
            abConfiguration.setLocal(local);
            this.save(abConfiguration);
        }
    }


    public String getBaseUrl()throws AbException {
        if (mockMode) {
            return mockConfiguration.getBaseUrl();
        } else {
            AbConfiguration abConfiguration = getConfiguration();
            if(abConfiguration == null){
                // 配置不存在
                throw new AbException(300201);
            }
            return abConfiguration.getBaseUrl();
        }
    }

    public void setBaseUrl(String baseUrl)throws AbException {
        if (mockMode) {
            mockConfiguration.setBaseUrl(baseUrl);
        } else {
            AbConfiguration abConfiguration = getConfiguration();
            if(abConfiguration == null){
                abConfiguration = new AbConfiguration();
            }
            abConfiguration.setBaseUrl(baseUrl);
            this.save(abConfiguration);
        }
    }


    public String getAppUa() throws AbException{
        if (mockMode) {
            return mockConfiguration.getAppua();
        } else {
            AbConfiguration abConfiguration = getConfiguration();
            if(abConfiguration == null){
                // 配置不存在
                throw new AbException(300201);
            }
            return abConfiguration.getAppua();
        }
    }

    public void setAppUa(String appUa) throws AbException{
        if (mockMode) {
            mockConfiguration.setAppua(appUa);
        } else {
            AbConfiguration abConfiguration = getConfiguration();
            if(abConfiguration == null){
                abConfiguration = new AbConfiguration();
            }
            abConfiguration.setAppua(appUa);
            this.save(abConfiguration);
        }
    }


    /**
     * Base64 解码后按位置异或还原字符串；参数为空时使用内置默认值。
     */
    public String platfromEncD(String encryptedString) {
        // Only null falls back to the built-in string; an empty string is decoded as given.
        if (null == encryptedString) {
            encryptedString = "RHQmcSM1cjBkVFoxb086RA==";
        }
        // Base64.decode throws IllegalArgumentException on malformed input.
        byte[] e = Base64.decode(encryptedString, Base64.DEFAULT);
        // 解密开始
        for (int i = 0; i < e.length; i++) {
            // Each byte is XORed with its index modulo 4, so byte 0 is unchanged, byte 5 is XORed
            // with 1 and byte 7 with 3. XOR is its own inverse, so applying the same mask before
            // Base64 encoding produces valid input.
            e[i] ^= i % 4;
        }
        // StandardCharsets needs API 19 (KITKAT); older devices look up the same UTF-8 charset by
        // name, with the same result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return new String(e, StandardCharsets.UTF_8);
        }else{
            return new String(e, Charset.forName("UTF-8"));
        }
    }

    /**
     * 获取配置
     * 配置表中只应有一条数据。
     * <p>
     * 当长度大于1时，表示配置表中有多条数据，这是不正常的。
     */
    public AbConfiguration getConfiguration() throws AbException{
        if (mockMode) {
            return mockConfiguration;
        }else {
            // loadAll reads every row, so the list size is the number of stored configuration
            // rows.
            List<AbConfiguration> list = this.loadAll();
            // An empty table returns null: the getters turn this into error 300201, and the
            // setters into a new entity.
            if (list.size() == 0) {
                return null;
            } else if (list.size() > 1) {
                // 配置信息在数据库中存在重复，系统配置错误
                throw new AbException(300202);
            } else {
                return list.get(0);
            }
        }
    }

}
