/*
 * Request handler contract whose second overload by default returns dv3.a without using any of its
 * arguments.
 */
package unnamed;

public interface RequestHandler {
  Object handleRequest(
      dramerex.px2 request, dramerex.a2 response, RequestLogger requestLogger,
      Continuation2 continuation);

  default Object handleRequest(
      dramerex.pt0 request, RequestLogger requestLogger,
      Continuation2 continuation) {
    return dv3.a;
  }
}
