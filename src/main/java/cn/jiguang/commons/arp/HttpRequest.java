package cn.jiguang.commons.arp;

/** One request: a GET when body is null, else a POST of body with contentType. */
final class HttpRequest {
    final String url;
    final String body;
    final String contentType;

    HttpRequest(String url, String body, String contentType) {
        this.url = url;
        this.body = body;
        this.contentType = contentType;
    }
}
