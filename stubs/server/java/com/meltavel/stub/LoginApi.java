// Stand-in server for the app's servers: the handlers of the activity/login screens.
package com.meltavel.stub;

final class LoginApi {

    private LoginApi() {
    }

    static void register() {
    }
}
