public abstract class AudioChannel {
}
