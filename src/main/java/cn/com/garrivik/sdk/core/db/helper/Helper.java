/*
 * Generic base that forwards each call to a greenDAO AbstractDao with Long primary keys, so a
 * subclass only has to supply the dao. Methods named InTx run as one transaction per call. The rx
 * methods return greenDAO's reactive wrappers.
 */
package cn.com.garrivik.sdk.core.db.helper;

import java.util.Collection;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.rx.RxDao;

public abstract class Helper<D extends AbstractDao<T, Long>, T> {
    /**
     * Must be set before any method is called, since each method dereferences it.
     */
    protected D dao;

    /**
     * Leaves dao null, so the subclass constructor must assign it.
     */
    protected Helper() {
    }

    protected Helper(D dao) {
        this.dao = dao;
    }

    public T load(Long key) {
        return dao.load(key);
    }

    public T loadByRowId(long rowId) {
        return dao.loadByRowId(rowId);
    }

    public List<T> loadAll() {
        return dao.loadAll();
    }

    public boolean detach(T entity) {
        return dao.detach(entity);
    }

    public void detachAll() {
        dao.detachAll();
    }

    public void insertInTx(Iterable<T> entities) {
        dao.insertInTx(entities);
    }

    @SafeVarargs
    public final void insertInTx(T... entities) {
        dao.insertInTx(entities);
    }

    /**
     * setPrimaryKey controls whether the generated row ids are written back into the entities.
     */
    public void insertInTx(Iterable<T> entities, boolean setPrimaryKey) {
        dao.insertInTx(entities, setPrimaryKey);
    }

    public void insertOrReplaceInTx(Iterable<T> entities, boolean setPrimaryKey) {
        dao.insertOrReplaceInTx(entities, setPrimaryKey);
    }

    public void insertOrReplaceInTx(Iterable<T> entities) {
        dao.insertOrReplaceInTx(entities);
    }

    @SafeVarargs
    public final void insertOrReplaceInTx(T... entities) {
        dao.insertOrReplaceInTx(entities);
    }

    /**
     * insert
     *
     * @param entity T
     * @return rowId
     */
    public long insert(T entity) {
        return dao.insert(entity);
    }

    /**
     * Inserts without writing the generated row id back into the entity.
     */
    public long insertWithoutSettingPk(T entity) {
        return dao.insertWithoutSettingPk(entity);
    }

    public long insertOrReplace(T entity) {
        return dao.insertOrReplace(entity);
    }

    /**
     * Inserts when the entity has no key; otherwise updates the existing row.
     */
    public void save(T entity) {
        dao.save(entity);
    }

    @SafeVarargs
    public final void saveInTx(T... entities) {
        dao.saveInTx(entities);
    }

    public void saveInTx(Iterable<T> entities) {
        dao.saveInTx(entities);
    }

    /**
     * where is SQL text appended to the dao's SELECT, with ? placeholders bound from selectionArg.
     */
    public List<T> queryRaw(String where, String... selectionArg) {
        return dao.queryRaw(where, selectionArg);
    }

    /**
     * Builds a reusable Query instead of running it at once.
     */
    public Query<T> queryRawCreate(String where, Object... selectionArg) {
        return dao.queryRawCreate(where, selectionArg);
    }

    public Query<T> queryRawCreateListArgs(String where, Collection<Object> selectionArg) {
        return dao.queryRawCreateListArgs(where, selectionArg);
    }

    public void deleteAll() {
        dao.deleteAll();
    }

    public void delete(T entity) {
        dao.delete(entity);
    }

    public void deleteByKey(Long key) {
        dao.deleteByKey(key);
    }

    public void deleteInTx(Iterable<T> entities) {
        dao.deleteInTx(entities);
    }

    @SafeVarargs
    public final void deleteInTx(T... entities) {
        dao.deleteInTx(entities);
    }

    public void deleteByKeyInTx(Iterable<Long> keys) {
        dao.deleteByKeyInTx(keys);
    }

    public void deleteByKeyInTx(Long... keys) {
        dao.deleteByKeyInTx(keys);
    }

    /**
     * Reloads the entity's fields from its database row.
     */
    public void refresh(T entity) {
        dao.refresh(entity);
    }

    public void update(T entity) {
        dao.update(entity);
    }

    public QueryBuilder<T> queryBuilder() {
        return dao.queryBuilder();
    }

    public void updateInTx(Iterable<T> entities) {
        dao.updateInTx(entities);
    }

    @SafeVarargs
    public final void updateInTx(T... entities) {
        dao.updateInTx(entities);
    }

    public long count() {
        return dao.count();
    }

    /**
     * rxPlain leaves scheduling to the caller, while rx runs on greenDAO's default I/O scheduler.
     */
    public RxDao<T, Long> rxPlain() {
        return dao.rxPlain();
    }

    public RxDao<T, Long> rx() {
        return dao.rx();
    }

    public Database getDatabase() {
        return dao.getDatabase();
    }

}
