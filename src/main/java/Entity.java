public class Entity extends PathWalker {
}
