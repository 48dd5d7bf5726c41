package AlriNor;

public class OpUtil extends StringUtil {}
