/*
 * Packs five suspend lambdas into one class, chosen by variant. create copies the variant onto a
 * new instance with the given completion. invoke builds a fresh instance; for variants 0, 2 and 3
 * it returns the result of that instance's invokeSuspend, while variants 1 and 4 return Unit
 * without running it. Every invokeSuspend branch first passes the resume result to
 * JsonUtils.throwOnFailure.
 */
package unnamed;

public final class MultiSuspendLambda extends CoroutineLambda implements TwoArgFunction {

  /**
   * 0 to 3 keep their own branch; create turns any other value into 4.
   */
  public final int variant;

  public MultiSuspendLambda(int arity, Continuation2 completion, int variant) {
    super(arity, completion);
    this.variant = variant;
  }

  @Override
  public final Continuation2 create(Object object, Continuation2 completion) {
    switch (this.variant) {
        case 0: {
            return new MultiSuspendLambda(2, completion, 0);
        }
        case 1: {
            return new MultiSuspendLambda(2, completion, 1);
        }
        case 2: {
            return new MultiSuspendLambda(2, completion, 2);
        }
        case 3: {
            return new MultiSuspendLambda(2, completion, 3);
        }
        // Covers 4 and every out-of-range variant.
        default: {
            return new MultiSuspendLambda(2, completion, 4);
        }
    }
  }

  @Override
  public final Object invoke(Object object, Object object2) {
    Unit unit = Unit.INSTANCE;
    switch (this.variant) {
        case 0: {
            ((MultiSuspendLambda) create((LambdaArgument) object, (Continuation2) object2)).invokeSuspend(unit);
            // The object is only cast to LambdaArgument, and the value returned is always Unit.
            return unit;
        }
        case 1: {
            Unit unit2 = (Unit) object;
            Continuation2 completion = (Continuation2) object2;
            new MultiSuspendLambda(2, completion, 1);

            JsonUtils.throwOnFailure(unit);
            return unit;
        }
        case 2: {
            dramerex.ap0 measurement = (dramerex.ap0) object;
            Continuation2 completion = (Continuation2) object2;
            // The cast argument is not passed on; the return value is whatever the new instance's
            // invokeSuspend builds.
            return new MultiSuspendLambda(2, completion, 2).invokeSuspend(unit);
        }
        case 3: {
            dramerex.g70 cellData = (dramerex.g70) object;
            Continuation2 completion = (Continuation2) object2;
            return new MultiSuspendLambda(2, completion, 3).invokeSuspend(unit);
        }
        default: {
            Unit unit5 = (Unit) object;
            Continuation2 completion = (Continuation2) object2;
            new MultiSuspendLambda(2, completion, 4);

            JsonUtils.throwOnFailure(unit);
            return unit;
        }
    }
  }

  @Override
  public final Object invokeSuspend(Object result) {
      switch (this.variant) {
          case 0: {
              JsonUtils.throwOnFailure(result);
              return Unit.INSTANCE;
          }
          case 1: {
              JsonUtils.throwOnFailure(result);
              return Unit.INSTANCE;
          }
          case 2: {
              JsonUtils.throwOnFailure(result);
              // The result is a new ap0 from this builder, not the argument given to invoke.
              dramerex.xs0 builder = dramerex.ap0.w();
              builder.getClass();
              builder.b();
              // ORs 4 into the value read by ap0.o and writes it back with ap0.r, so 1 becomes 5
              // while 4 or 5 stay unchanged.
              dramerex.ap0.r((dramerex.ap0) builder.b, dramerex.ap0.o((dramerex.ap0) builder.b) | 4);
              dramerex.ap0.v((dramerex.ap0) builder.b);

              dramerex.zs0 msgLite = builder.a();
              msgLite.getClass();

              return (dramerex.ap0) msgLite;
          }
          case 3: {
              JsonUtils.throwOnFailure(result);
              dramerex.g70 cellData2 = dramerex.g70.p();
              cellData2.getClass();
              return cellData2;
          }
          default: {
              JsonUtils.throwOnFailure(result);
              return Unit.INSTANCE;
          }
      }
  }
}
