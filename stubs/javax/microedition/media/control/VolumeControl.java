package javax.microedition.media.control;

/**
 * Stand-in for the handset's JSR-135 volume control (no served package has the media API); the
 * game only declares a field of this type.
 */
public interface VolumeControl {
}
