package stub.sound;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Stand-in sound output for machines without a sound device (not a sound driver): a Java Sound
 * mixer provider, registered as a service, whose one mixer offers a SourceDataLine that writes
 * what it is given to a file and logs the bytes and the gain.
 */
public class StandInMixerProvider extends MixerProvider {

    private static final StandInMixer MIXER = new StandInMixer();

    @Override
    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] { StandInMixer.INFO };
    }

    @Override
    public Mixer getMixer(Mixer.Info info) {
        if (StandInMixer.INFO.equals(info)) {
            return MIXER;
        }
        throw new IllegalArgumentException("unknown mixer " + info);
    }
}
