package javax.microedition.media;

/**
 * Stand-in for the handset's JSR-135 player (no served package has the media API): the calls the
 * game makes.
 */
public interface Player {
   void realize();

   void prefetch();

   void setLoopCount(int count);

   void start();

   void stop();

   void close();
}
