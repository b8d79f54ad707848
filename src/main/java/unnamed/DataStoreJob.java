/*
 * Runs one of four jobs picked by taskType, casting payload to what that job needs. Type 0 removes
 * a file's absolute path from PreferencesCache.ACTIVE_PATHS while holding PreferencesCache.LOCK.
 * Type 1 runs an Executable. Type 2 checks that a provided file has the preferences_pb extension
 * and returns its absolute form. Any other value creates a data store from a DataStoreConfig.
 */
package unnamed;

import java.io.File;

public final class DataStoreJob extends LambdaBase implements FileValueFactory {
   public final int taskType;
   public final Object payload;

   public DataStoreJob(Object payload, int taskType) {
      super(0);
      this.taskType = taskType;
      this.payload = payload;
   }

   @Override
   public final Object invoke() {
      switch(this.taskType) {
      case 0: {
         Object lock = PreferencesCache.LOCK;
         File file = (File)this.payload;
         synchronized(lock) {
            PreferencesCache.ACTIVE_PATHS.remove(file.getAbsolutePath());
         }
         return Unit.INSTANCE;
      }
      case 1:
         ((Executable)this.payload).execute();
         return Unit.INSTANCE;
      case 2: {
         File file = (File)((FileProvider)this.payload).invoke();
         String name = file.getName();
         name.getClass();
         // Without a dot the extension stays empty and fails the check; for
         // "settings.preferences_pb" the dot is at 8 and the substring from 9 is "preferences_pb".
         int dotIndex = name.lastIndexOf('.');
         String extension = "";
         if (dotIndex != -1) {
            int start = dotIndex + 1;
            extension = name.substring(start, name.length());
         }

         if (extension.equals("preferences_pb")) {
            File absoluteFile = file.getAbsoluteFile();
            absoluteFile.getClass();
            return absoluteFile;
         } else {
            ThrowHelper.throwExtensionMismatch("File extension for file: ", file,
                  " does not match required extension for Preferences file: preferences_pb");
            return null;
         }
      }
      default:
         return DataStoreFactory.create((DataStoreConfig)this.payload);
      }
   }
}
