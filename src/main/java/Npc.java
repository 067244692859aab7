public class Npc extends PathWalker {
}
