// Stand-in for android-json-rpc (org.alexd.jsonrpc), which no registry serves.
package org.alexd.jsonrpc;

/** Protocol options of JSONRPCClient. */
public class JSONRPCParams {

    /** JSON-RPC protocol version: VERSION_2 adds "jsonrpc":"2.0" to each request. */
    public enum Versions {
        /**
         * Only VERSION_2 exists here. The library also has VERSION_1, whose requests leave out the
         * "jsonrpc" member.
         */
        VERSION_2
    }
}
