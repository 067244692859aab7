/**
 * Holds one shared boolean array of flags, null until assigned.
 */
public class SkillData {
   static boolean[] enabledSkills;

}
