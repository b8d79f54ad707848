/*
 * Supplies a Cronet upload body from a FileChannel obtained lazily from channelSource. getLength,
 * read and rewind all go through openChannel, so the first of them opens the channel. close only
 * closes a channel that has already been opened.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import org.chromium.net.UploadDataProvider;
import org.chromium.net.UploadDataSink;

public final class FileUploadProvider extends UploadDataProvider {
   public final ChannelFactory channelSource;
   public final Object channelLock = new Object();
   public volatile FileChannel channel;

   public FileUploadProvider(ChannelFactory channelSource) {
      this.channelSource = channelSource;
   }

   @Override
   public final void close() throws IOException {
      FileChannel channel = this.channel;
      if (channel != null) {
         channel.close();
      }
   }

   /**
    * Double-checked locking on the volatile channel means that concurrent first callers open one
    * channel and all receive it.
    */
   public final FileChannel openChannel() throws IOException {
      if (this.channel == null) {
         Object channelLock = this.channelLock;
         synchronized(channelLock) {
            if (this.channel == null) {
               ChannelFactory source = this.channelSource;
               FileChannel channel = source.open();
               this.channel = channel;
            }
         }
      }

      return this.channel;
   }

   @Override
   public final long getLength() throws IOException {
      return this.openChannel().size();
   }

   @Override
   public final void read(UploadDataSink uploadDataSink, ByteBuffer byteBuffer) throws IOException {
      if (byteBuffer.hasRemaining()) {
         FileChannel fileChannel = this.openChannel();

         int bytesRead;
         // A read returning 0 bytes is retried. The loop stops once some bytes arrive or the
         // channel reports end of file with -1.
         for (int totalRead = 0; totalRead == 0; totalRead += bytesRead) {
            bytesRead = fileChannel.read(byteBuffer);
            if (bytesRead == -1) {
               break;
            }
         }

         // Passing false tells Cronet this was not the final chunk.
         uploadDataSink.onReadSucceeded(false);
      } else {
         LogUtils.fail("Cronet passed a buffer with no bytes remaining");
      }

      return;
   }

   @Override
   public final void rewind(UploadDataSink uploadDataSink) throws IOException {
      // Setting the position back to 0 makes a rewound upload resend the file from its start.
      this.openChannel().position(0L);
      uploadDataSink.onRewindSucceeded();
   }
}
