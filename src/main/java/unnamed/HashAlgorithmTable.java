/*
 * Holds constants built once when the class loads: a HashTable with SHA256, SHA384 and SHA512 each
 * registered to its parameter set, an empty byte array and a one-byte zero array.
 */
package unnamed;

public abstract class HashAlgorithmTable implements HashSupport {
   public static final byte[] emptyBytes;
   public static final HashTable hashTable;
   public static final byte[] singleZeroByte;

   static {
      HashTableBuilder builder = HashTable.builder();
      builder.register(HashType.SHA256, HashParams.sha256);
      builder.register(HashType.SHA384, HashParams.sha384);
      builder.register(HashType.SHA512, HashParams.sha512);
      hashTable = builder.build();
      emptyBytes = new byte[0];
      singleZeroByte = new byte[]{0};
   }
}
