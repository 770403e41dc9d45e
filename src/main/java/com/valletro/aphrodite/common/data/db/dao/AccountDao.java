/*
 * Declares the operations for reading, inserting, updating and clearing the stored Account rows.
 */
package com.valletro.aphrodite.common.data.db.dao;

import com.valletro.aphrodite.common.data.model.Account;

public interface AccountDao {
    void deleteAll();

    Account getAccountSync();

    long insertAccount(Account account);

    int updateAccount(Account account);
}
