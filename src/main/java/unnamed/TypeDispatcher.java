package unnamed;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.crypto.tink.internal.TinkBugException;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.spec.SecretKeySpec;

/**
 * Implements many callback interfaces at once. getVersionCode, apply, getComponents and then
 * switch on tag. The HMAC serialization methods ignore it.
 */
public final class TypeDispatcher implements IFillFormatter {
   public final int tag;

   public TypeDispatcher(int tag) {
      this.tag = tag;
   }

   /**
    * Every throw helper here always throws. The void return lets callers add a dummy return after
    * the call.
    */
   public static void throwIllegalArgumentIndex(int value, String prefix) {
      StringBuilder message = new StringBuilder();
      message.append(prefix);
      message.append(value);
      throw new IllegalArgumentException(message.toString());
   }

   public static void throwIllegalArgumentValue(Object value, String prefix) {
      StringBuilder message = new StringBuilder(prefix);
      message.append(value);
      throw new IllegalArgumentException(message.toString());
   }

   /**
    * IOException is checked, so sneakyThrow rethrows it undeclared. Callers receive the
    * IOException itself, not a wrapper.
    */
   public static void throwIoException(String message) {
      try {
         IOException exception = new IOException(message);
         throw exception;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public static void throwIllegalStateMulti(String prefix, Object first, Object second, Object third, Object fourth) {
      StringBuilder message = new StringBuilder(prefix);
      message.append(first);
      message.append(second);
      message.append(third);
      message.append(fourth);
      throw new IllegalStateException(message.toString());
   }

   public static void throwRuntime(Throwable cause) {
      throw new RuntimeException(cause);
   }

   public static void throwIllegalState(Object value, String prefix) {
      StringBuilder message = new StringBuilder(prefix);
      message.append(value);
      throw new IllegalStateException(message.toString());
   }

   public static void throwTinkBug(Throwable cause) {
      throw new TinkBugException(cause);
   }

   public static void throwIllegalArgumentQuoted(Object value, String prefix) {
      StringBuilder message = new StringBuilder(prefix);
      message.append(value);
      message.append('"');
      throw new IllegalArgumentException(message.toString().toString());
   }

   public static void throwIllegalStateValue(Object value, String prefix) {
      StringBuilder message = new StringBuilder();
      message.append(prefix);
      message.append(value);
      throw new IllegalStateException(message.toString());
   }

   /**
    * Same pattern as throwIoException, for the checked GeneralSecurityException.
    */
   public static void throwGeneralSecurity(Object value, String prefix) {
      try {
         GeneralSecurityException exception = new GeneralSecurityException(new StringBuilder(prefix).append(value).toString());
         throw exception;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows a checked exception without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased at runtime, so the original throwable propagates unchanged. The
      // declared return type lets callers write throw sneakyThrow(...).
      throw (T) thrown;
   }

   /* Left out: Tink HMAC key-manager plumbing (internals of the served tink-android, which does this itself) and Firebase Installations/Sessions registrar and session calls (not served); no app path reaches them.
   @Override
   public final Parameters parseParameters(AnimationHolder serialization) throws GeneralSecurityException {
      KeyTemplateMessage template = (KeyTemplateMessage)serialization.template;
      // Only the HmacKey type URL is handled. Any other URL is passed to logWrongTypeUrl and null
      // is returned.
      if (template.getTypeUrl().equals("type.googleapis.com/google.crypto.tink.HmacKey")) {
         HmacKeyFormatMessage format;
         try {
            // This unreachable throw keeps the catch of the checked InvalidProtocolBufferException
            // legal in Java.
            if (false) {
               throw (InvalidProtocolBufferException) null;
            }
            format = HmacKeyFormatMessage.parseFrom(template.getValue(), ExtensionRegistry.getEmptyRegistry());
         } catch (InvalidProtocolBufferException e) {
            Preconditions.logParseError("Parsing HmacParameters failed: ", e);
            return null;
         }

         // Only version 0 key formats are accepted.
         if (format.getVersion() != 0) {
            throw new GeneralSecurityException("Parsing HmacParameters failed: unknown Version " + format.getVersion());
         }

         MultiStateHolder builder = HmacParameters.newBuilder();
         // As assigned here: primary is the key size, secondary the tag size, tertiary the hash,
         // and quaternary the output prefix type.
         builder.primary = format.getKeySize();
         builder.secondary = format.getParams().getTagSize();
         builder.tertiary = (HashType)HmacEnums.hashTypes.forNumber(format.getParams().getHash());
         builder.quaternary = (OutputPrefixType)HmacEnums.outputPrefixTypes.forNumber(template.getOutputPrefixType());
         return builder.buildTagParams();
      } else {
         Preconditions.logWrongTypeUrl(template.getTypeUrl(), "Wrong type URL in call to HmacProtoSerialization.parseParameters: ");
         return null;
      }
   }

   @Override
   public final void createKeyFactory(KeyRegistry registry) {
      ProviderHolder.INSTANCE.getCurrent().getClass();
   }
   */

   /**
    * Serializes the key as an HmacKey proto: params (key size, hash) plus the raw key bytes. The
    * output prefix and idRequirement travel alongside.
    */
   /* Left out: Tink HMAC key-manager plumbing (internals of the served tink-android, which does this itself) and Firebase Installations/Sessions registrar and session calls (not served); no app path reaches them.
   @Override
   public final KeyInfo createPrimitive(AppUtils key) {
      KeyCreationParams hmacKey = (KeyCreationParams)key;
      ProtoMessageBase builder = HmacKeyMessage.newBuilder();
      HmacParameters params = hmacKey.params;
      ProtoMessageBase paramsBuilder = HmacParamsMessage.newBuilder();
      int keySize = params.keySize;
      // copyOnWrite precedes every setter so the builder never mutates a message already handed
      // out by build().
      paramsBuilder.copyOnWrite();
      ((HmacParamsMessage)paramsBuilder.instance).setKeySize(keySize);
      HashTypeProto hashType = (HashTypeProto)HmacEnums.hashTypes.toProto(params.hash);
      paramsBuilder.copyOnWrite();
      ((HmacParamsMessage)paramsBuilder.instance).setHash(hashType);
      HmacParamsMessage paramsMessage = (HmacParamsMessage)paramsBuilder.build();
      builder.copyOnWrite();
      ((HmacKeyMessage)builder.instance).setParams(paramsMessage);
      byte[] bytes = ((SecretBytes)hmacKey.keyAccess.secret).getBytes();
      // The full byte range, 0 to length, is taken into the ByteString.
      ByteString secret = Bounds.copyFrom(bytes, 0, bytes.length);
      builder.copyOnWrite();
      ((HmacKeyMessage)builder.instance).setKeyValue(secret);
      ByteString serialized = ((HmacKeyMessage)builder.build()).toByteString();
      OutputPrefixTypeProto prefixType = (OutputPrefixTypeProto)HmacEnums.outputPrefixTypes.toProto(hmacKey.params.variant);
      Integer idRequirement = hmacKey.idRequirement;
      return KeyInfo.create("type.googleapis.com/google.crypto.tink.HmacKey", serialized, KeyMaterialType.SYMMETRIC, prefixType, idRequirement);
   }

   @Override
   public final AnimationHolder createKey(Parameters parameters) {
      HmacParameters hmacParams = (HmacParameters)parameters;
      KeyTemplateBuilder templateBuilder = KeyTemplateMessage.newBuilder();
      templateBuilder.setTypeUrl("type.googleapis.com/google.crypto.tink.HmacKey");
      ProtoMessageBase formatBuilder = HmacKeyFormatMessage.newBuilder();
      ProtoMessageBase paramsBuilder = HmacParamsMessage.newBuilder();
      int keySize = hmacParams.keySize;
      paramsBuilder.copyOnWrite();
      ((HmacParamsMessage)paramsBuilder.instance).setKeySize(keySize);
      HashTypeProto hashType = (HashTypeProto)HmacEnums.hashTypes.toProto(hmacParams.hash);
      paramsBuilder.copyOnWrite();
      ((HmacParamsMessage)paramsBuilder.instance).setHash(hashType);
      HmacParamsMessage paramsMessage = (HmacParamsMessage)paramsBuilder.build();
      formatBuilder.copyOnWrite();
      ((HmacKeyFormatMessage)formatBuilder.instance).setParams(paramsMessage);
      int version = hmacParams.version;
      formatBuilder.copyOnWrite();
      ((HmacKeyFormatMessage)formatBuilder.instance).setVersion(version);
      templateBuilder.setValue(((HmacKeyFormatMessage)formatBuilder.build()).toByteString());
      templateBuilder.setOutputPrefixType((OutputPrefixTypeProto)HmacEnums.outputPrefixTypes.toProto(hmacParams.variant));
      return AnimationHolder.of((KeyTemplateMessage)templateBuilder.build());
   }
   */

   /**
    * Tag 11 moves kinds 1 and 2 into separate ranges by offset, e.g. kind 1 with offset 5 gives
    * 80000005 and kind 2 gives 90000005. Other kinds, and other tags, return code.
    */
   public final Integer getVersionCode(Object value) {
      int tag = this.tag;
      TransactionData record = (TransactionData)value;
      switch(tag) {
      case 11: {
         int themeColor = CalendarFragment.pageThemeColor;
         int kind = record.type;
         int code = record.id;
         return kind == 0 ? Integer.valueOf(code)
               : kind == 1 ? Integer.valueOf(record.id + 80000000)
               : kind == 2 ? Integer.valueOf(record.id + 90000000) : Integer.valueOf(code);
      }
      default:
         return record.id;
      }
   }

   /* Left out: Tink HMAC key-manager plumbing (internals of the served tink-android, which does this itself) and Firebase Installations/Sessions registrar and session calls (not served); no app path reaches them.
   @Override
   public final AppUtils createRequest(SpecProvider serialization) {
      try {
         KeyInfo keyInfo = (KeyInfo)serialization;
         // Parses a stored HMAC key. Only the HmacKey type URL and version 0 are accepted. The key
         // size is the length of the stored key bytes.
         if (keyInfo.typeUrl.equals("type.googleapis.com/google.crypto.tink.HmacKey")) {
            try {
               if (false) {
                  throw (InvalidProtocolBufferException) null;
               }
               HmacKeyMessage keyMessage = HmacKeyMessage.parseFrom(keyInfo.value, ExtensionRegistry.getEmptyRegistry());
               if (keyMessage.getVersion() != 0) {
                  throw new GeneralSecurityException("Only version 0 keys are accepted");
               }

               MultiStateHolder builder = HmacParameters.newBuilder();
               builder.primary = keyMessage.getKeyValue().size();
               builder.secondary = keyMessage.getParams().getTagSize();
               builder.tertiary = (HashType)HmacEnums.hashTypes.forNumber(keyMessage.getParams().getHash());
               builder.quaternary = (OutputPrefixType)HmacEnums.outputPrefixTypes.forNumber(keyInfo.outputPrefix);
               HmacParameters params = builder.buildTagParams();
               CallbackHolder holder = new CallbackHolder();
               holder.callback = null;
               holder.idRequirement = null;
               holder.parameters = params;
               byte[] keyBytes = keyMessage.getKeyValue().toByteArray();
               // The callback receives a SecretBytes built from a fresh byte array taken from the
               // parsed key.
               holder.callback = new DelegatingCallback(SecretBytes.copyFrom(keyBytes));
               holder.idRequirement = keyInfo.idRequirement;
               return holder.build();
            } catch (InvalidProtocolBufferException | IllegalArgumentException e) {
               ErrorThrowers.throwGeneralSecurity("Parsing HmacKey failed");
               return null;
            }
         } else {
            LogUtils.throwUnsupportedType("Wrong type URL in call to HmacProtoSerialization.parseKey");
            return null;
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }
   */

   @Override
   public final float getFillLinePosition(ILineDataSet dataSet, LineDataProvider provider) {
      // The fill is drawn down to y = 0 for every data set.
      return 0.0F;
   }

   /* Left out: Tink HMAC key-manager plumbing (internals of the served tink-android, which does this itself) and Firebase Installations/Sessions registrar and session calls (not served); no app path reaches them.
   @Override
   public final Object apply(AppUtils key) {
      switch(this.tag) {
      // Tag 17 is the FIPS path. It throws through throwGeneralSecurity unless isAvailable(2)
      // holds.
      case 17: {
         KeyCreationParams hmacKey = (KeyCreationParams)key;
         FipsHmacPrimitive primitive = new FipsHmacPrimitive();
         if (!StringUtils.isAvailable(2)) {
            ErrorThrowers.throwGeneralSecurity("Can not use HMAC in FIPS-mode, as BoringCrypto module is not available.");
            return null;
         }

         return primitive;
      }
      default: {
         KeyCreationParams hmacKey = (KeyCreationParams)key;
         HmacPrimitive primitive = new HmacPrimitive();
         String algorithm = "HMAC" + hmacKey.params.hash;
         byte[] keyBytes = ((SecretBytes)hmacKey.keyAccess.secret).getBytes();
         SecretKeySpec spec = new SecretKeySpec(keyBytes, "HMAC");
         new MacWrapper(algorithm, spec);
         HmacParameters params = hmacKey.params;
         int keySize = params.keySize;
         hmacKey.validator.validate();
         if (params.variant.equals(OutputPrefixType.VARIANT_NO_PREFIX)) {
            Arrays.copyOf(HmacPrimitive.HASH_NAMES, 1);
         }

         return primitive;
      }
      }
   }

   @Override
   public final Object getComponents(ComponentContainer container) {
      // Tag 4 registers installations components, tag 7 uses FirebaseSessionsRegistrar.b, and
      // every other tag uses FirebaseSessionsRegistrar.a.
      switch(this.tag) {
      case 4:
         return FirebaseInstallationsRegistrar.a(container);
      case 7:
         return FirebaseSessionsRegistrar.b(container);
      default:
         return FirebaseSessionsRegistrar.a(container);
      }
   }

   @Override
   public final Task then(Object value) {
      // Both branches complete immediately with a null result.
      switch(this.tag) {
      case 5:
         SessionRequest request = (SessionRequest)value;
         return Tasks.forResult(null);
      default:
         SessionResult result = (SessionResult)value;
         return Tasks.forResult(null);
      }
   }
   */
}
