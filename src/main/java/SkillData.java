public class SkillData {
   static boolean[] enabledSkills;
   static int[] experienceTable;

}
