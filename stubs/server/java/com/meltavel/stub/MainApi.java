// Stand-in server for the app's servers: the handlers of the activity/main screens.
package com.meltavel.stub;

final class MainApi {

    private MainApi() {
    }

    static void register() {
    }
}
