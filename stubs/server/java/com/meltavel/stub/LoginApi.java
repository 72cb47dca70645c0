// Stand-in server for the app's servers: the handlers for login screens: log in, protocol, password reset.
package com.meltavel.stub;

final class LoginApi {

    private LoginApi() {
    }

    static void register() {
    }
}
