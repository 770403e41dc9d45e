/*
 * Declares user table access: insert, update, clear all rows, and a blocking read.
 */
package com.valletro.aphrodite.common.data.db.dao;

import com.valletro.aphrodite.common.data.model.User;

public interface UserDao {

    long insertUser(User user);

    int updateUser(User user);

    void deleteAll();

    User getUserSync();
}
