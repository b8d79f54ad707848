/*
 * Fluent builder that takes status, headers and body, then builds the response data.
 */
package unnamed;

public interface HttpResponseBuilder extends ValueConverter2 {
    ResponseData build();

    HttpResponseBuilder withHeaders(ResponseHeaders headers);

    HttpResponseBuilder withStatus(int status);

    HttpResponseBuilder withBody(mj2 body);
}
