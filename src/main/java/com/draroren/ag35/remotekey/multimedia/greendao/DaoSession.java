/*
 * Builds one session's DAO objects. For each entity it clones the shared DaoConfig from DaoMaster,
 * gives the copy an identity scope of the requested type, builds the DAO on that copy and
 * registers it under its entity class.
 */
package com.draroren.ag35.remotekey.multimedia.greendao;

import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean;
import com.draroren.ag35.remotekey.multimedia.bean.SimpleRadioHistoryBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig commTrackBeanConfig;
    private final DaoConfig simpleRadioHistoryBeanConfig;


    private final CommTrackBeanDao commTrackBeanDao;
    private final SimpleRadioHistoryBeanDao simpleRadioHistoryBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity cache apart from other sessions built from the
        // same map. A map with no entry for the class throws NullPointerException here.
        commTrackBeanConfig = daoConfigMap.get(CommTrackBeanDao.class).clone();
        commTrackBeanConfig.initIdentityScope(type);

        simpleRadioHistoryBeanConfig = daoConfigMap.get(SimpleRadioHistoryBeanDao.class).clone();
        simpleRadioHistoryBeanConfig.initIdentityScope(type);

        commTrackBeanDao = new CommTrackBeanDao(commTrackBeanConfig, this);
        simpleRadioHistoryBeanDao = new SimpleRadioHistoryBeanDao(simpleRadioHistoryBeanConfig, this);

        // Registering by entity class lets the base session's generic insert, load and delete
        // calls find the matching DAO.
        registerDao(CommTrackBean.class, commTrackBeanDao);
        registerDao(SimpleRadioHistoryBean.class, simpleRadioHistoryBeanDao);
    }

    public CommTrackBeanDao getCommTrackBeanDao() {
        return commTrackBeanDao;
    }

}
