/*
 * Declares conversions of a request, operation, payload and two booleans into objects.
 */
package unnamed;

public interface ValueConverter2 {
  Object convertRequest(dramerex.dr2 request);

  Object convertOperation(Operation operation);

  Object convertPayload(Payload payload);

  Object convertFlag(boolean flag);

  Object convertInverseFlag(boolean inverseFlag);
}
