package AlriNor;

class Licensing extends LicenseBase {}
