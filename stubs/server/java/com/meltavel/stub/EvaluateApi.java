// Stand-in server for the app's servers: the handlers for update check, company rating, evaluation results, best-staff votes, push id.
package com.meltavel.stub;

final class EvaluateApi {

    private EvaluateApi() {
    }

    static void register() {
    }
}
