/* The page side of the native bridge; BaseWebActivity and BaseWebFragment inject this file into each
   page. BKBridge.call(name, params, callback) passes a call to NativeBridge.JsBridge(name, callbackId,
   params); the native side answers with BKBridge.ResultCallBack(callbackId, data) and calls the
   page hooks getUpdatePageData(), dataFromBack(params) and getUserToken(). */
window.BKBridge = window.BKBridge || {
    seq: 0,
    callbacks: {},
    call: function (name, params, callback) {
        var id = 0;
        if (callback) {
            id = ++BKBridge.seq;
            BKBridge.callbacks[id] = callback;
        }
        if (typeof params !== 'string') {
            params = JSON.stringify(params);
        }
        NativeBridge.JsBridge(name, String(id), encodeURIComponent(params || ''));
    },
    ResultCallBack: function (id, data) {
        var callback = BKBridge.callbacks[id];
        delete BKBridge.callbacks[id];
        if (callback) {
            callback(data);
        }
    }
};
window.getUpdatePageData = function () {
    if (window.onPageData) {
        window.onPageData();
    }
};
window.dataFromBack = function (params) {
    if (window.onDataFromBack) {
        window.onDataFromBack(params);
    }
};
window.getUserToken = function () {
    BKBridge.call('get_shared_data', {key: 'USER_TOKEN'}, function (token) {
        if (window.onUserToken) {
            window.onUserToken(token);
        }
    });
};
