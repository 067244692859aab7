public class LookupTable extends SpriteRenderer {
}
