public class DrawUtil extends BaseCanvas {
}
