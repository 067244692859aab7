public class FontHolder extends BaseCanvas {
}
