public class ChannelMixer extends AudioStream {
}
