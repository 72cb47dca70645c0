// Stand-in server for the app's servers: the handlers for registration and the community pickers.
package com.meltavel.stub;

final class RegisterApi {

    private RegisterApi() {
    }

    static void register() {
    }
}
