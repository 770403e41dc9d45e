/*
 * Declares synchronous lookups of one draft by id or of all drafts, along with insert, update and
 * delete operations.
 */
package com.valletro.aphrodite.common.data.db.dao;

import com.valletro.aphrodite.common.data.model.Draft;

import java.util.List;

public interface DraftDao {
    void delete(Draft draft);

    void deleteAll();

    Draft getDraftSync(long id);

    List<Draft> getDraftsSync();

    long insert(Draft draft);

    int update(Draft draft);
}
