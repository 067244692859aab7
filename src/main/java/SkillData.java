public class SkillData {
   static boolean[] enabledSkills;
   static int[] experienceTable;

   static void invalidateComponent(ObjectDefinition5 arg0, short arg1) {
      throw new Error("gap");
   }
}
