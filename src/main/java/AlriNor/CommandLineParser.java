package AlriNor;

/**
 * A class to parse a command line using a given set of arguments.
 */
class CommandLineParser {

    /** The container for the parsed parameters. */
    private  CommandLine cl;

    /** The set of parameters. */
    private  ArgumentSet cp;


    /**
     * Parses the specified command line and returns the set of arguments
     * found in it, together with their values.
     *
     * @param cp The parameter which specify the command argument expected.
     * @param str the command line arguments
     * @return The CommandLine object that contains the parameters retrieved.
     */
    public  CommandLine parse(ArgumentSet cp, String str[])
        throws FeedException2{

        // clear the values in the command line to start "fresh"
        for (ArgumentSpec arg : cp.getArguments()) {
			// Values from an earlier parse with the same ArgumentSet are cleared, so repeated
			// parses never accumulate values.
			arg.clearValues();
        }

        this.cp = cp;
        cl = new CommandLine();

        // Check for null
        if (str == null) str = new String[0];

        // parse the arguments
        for (int i = 0; i < str.length; i++) {
            String s = str[i];

            // A string that does not start with a dash, and was not taken as a value, is skipped.
            if (s.startsWith("--") || s.startsWith("-")) {

				// get the parameter name
				String arg = s;

                // The lookup uses the string with its dashes, e.g. "--out". An unknown one stops
                // parsing with an exception.
                if (!cp.hasArgument(arg)) {
                    throw new FeedException2("CommandLineParser", GdataUtils.format(ParserMessages.unknownArgument,
                    		new String[]{arg}));
                }
  
                // get the argument object for the given parameter name
                ArgumentSpec argObj = this.cp.getArgument(arg);

                // check for required values
                if(argObj.isRepeatable()) {

                    // get the potential value string
                    String val = (i < (str.length - 1)? str[i+1] : null);

                    // determine if the next string is a 'value' or another parameter
                    boolean isValue = (val != null && (!((val.startsWith("--") || val.startsWith("-")) &&
                        cp.hasArgument(val))));

                    // The next string counts as a value unless it starts with a dash and names a
                    // known argument. So "-5" is taken as a value when no argument "-5" exists.
                    if(isValue) {
                        argObj.addValue(ValueParser.parse(val));
                        i++; // move to the next argument
                    } else {
                        // Without a value, only a required argument is an error. An optional one
                        // is still added, with no value.
                        if (argObj.isRequired()) {
                            throw new FeedException2("CommandLineParser", GdataUtils.format(ParserMessages.missingValue,
                    				new String[]{arg}));
                		}
                    }
                }
                // Called once per occurrence, also for arguments that take no value.
                cl.add(argObj);
            } 
        } // end for

        return cl;
    }
}
