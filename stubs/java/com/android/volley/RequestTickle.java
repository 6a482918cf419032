package com.android.volley;

/**
 * Stand-in for VolleyPlus's RequestTickle, built on the served Volley: start() runs the one added
 * request on the calling thread and delivers its response or error there before it returns.
 */
public class RequestTickle {

    private final Network network;
    private Request<?> request;

    public RequestTickle(Network network) {
        this.network = network;
    }

    public <T> Request<T> add(Request<T> request) {
        this.request = request;
        return request;
    }

    @SuppressWarnings("unchecked")
    public NetworkResponse start() {
        Request<Object> req = (Request<Object>) request;
        if (req == null || req.isCanceled()) {
            return null;
        }
        try {
            NetworkResponse response = network.performRequest(req);
            Response<Object> result = req.parseNetworkResponse(response);
            if (result.isSuccess()) {
                req.deliverResponse(result.result);
            } else {
                req.deliverError(result.error);
            }
            return response;
        } catch (VolleyError error) {
            req.deliverError(req.parseNetworkError(error));
            return error.networkResponse;
        }
    }

    public void cancel() {
        if (request != null) {
            request.cancel();
        }
    }
}
