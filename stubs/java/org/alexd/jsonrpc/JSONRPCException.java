// Stand-in for android-json-rpc (org.alexd.jsonrpc), which no registry serves.
package org.alexd.jsonrpc;

/** A failed JSON-RPC call: I/O error, unreadable reply, or an "error" member in the reply. */
public class JSONRPCException extends Exception {

    private static final long serialVersionUID = 1L;

    public JSONRPCException(String message) {
        super(message);
    }

    public JSONRPCException(String message, Throwable cause) {
        super(message, cause);
    }
}
