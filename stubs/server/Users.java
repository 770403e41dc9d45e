/*
 * Part of the server stand-in: the users and their business info.
 */
package server;

public final class Users {
    Users(Server server) {
    }
}
