// Stand-in server for the app's servers: the handlers for home screen side menu, title switch, staff lists, settings, user centre.
package com.meltavel.stub;

final class MainApi {

    private MainApi() {
    }

    static void register() {
    }
}
