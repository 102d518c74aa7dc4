/*
 * Builds one greenDAO session from the master's configuration map. It clones the AbConfiguration
 * config, gives the clone the identity scope type asked for, creates the single DAO on it, and
 * registers that DAO under the entity class, so the session's generic entity methods reach it.
 */
package cn.com.garrivik.sdk.core.db.dao;

import java.util.Map;

import cn.com.garrivik.sdk.core.db.entity.AbConfiguration;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds the DAO instances of one session.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig abConfigurationDaoConfig;
    private final AbConfigurationDao abConfigurationDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Each session works on its own copy of the config, with its own identity scope.
        abConfigurationDaoConfig = daoConfigMap.get(AbConfigurationDao.class).clone();
        // With IdentityScopeType.Session, loading the same row twice in this session gives back
        // the same object; with None, each load builds a new one.
        abConfigurationDaoConfig.initIdentityScope(type);
        abConfigurationDao = new AbConfigurationDao(abConfigurationDaoConfig, this);
        registerDao(AbConfiguration.class, abConfigurationDao);
    }

    public AbConfigurationDao getAbConfigurationDao() {
        return abConfigurationDao;
    }
}
