package cn.jiguang.commons.arp;

final class HttpResponse {
    private final int code;
    private final String body;

    HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    int getCode() {
        return code;
    }

    String getBody() {
        return body;
    }
}
