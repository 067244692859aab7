public class ScheduledNode extends CacheNode2 {
}
