/*
 * Implements a ROUND function that takes two or three string arguments. It first rounds the number
 * to its own count of decimals, then rounds it to the requested length, or truncates it when the
 * third argument is non-zero. The result is formatted with a DecimalFormat mask whose decimal
 * places match those of the input.
 */
package AlriNor;

import java.text.DecimalFormat;

// ROUND ( numeric_expression , length [ ,function ] )
    public class RoundFunction extends ScalarFunction implements Formatter
    {
        public String getInfo()
        {
            // Describes the function's inputs and output as info markup.
            return "<rsb:info title='ROUND ( numeric_expression , integer_length [ ,function ] )' desc='Returns the numeric value rounded to the specified length or precision.'>" +
                   "<ns prefix=SqlMath        name=http://www.vendor.example/formatters/string />" +
                   "<input name='numeric_expression' desc='The expression of a numeric data type.' required='true' />" +
                   "<input name='length' desc='The precision to round the numeric expression to.' required='true' />" +
                   "<input name='function' desc='The optional type of operation to perform. When the function parameter is omitted or has a value of 0 (default), numeric_expression is rounded. When a value other than 0 is specified, numeric_expression is truncated.' />" +
                   "<output desc='The absolute (positive) value of the specified numeric expression.' xs:type='double'/>" +
                   "</rsb:info>";
        }


        @Override
        public String evaluate(String[] args) throws ServiceException
        {
            // Must have a source and length
            if(args.length<2) throw Messages.functionError("ROUND","You must set at least two parameters.", new Object[0]);
            if(args.length>3) throw Messages.functionError("ROUND","You can set at most three parameters.", new Object[0]);
	
            // Get the decimal length of the number
            int len = 0;
            // The decimal count is the number of characters after the first dot, e.g. "3.14159"
            // gives 5 and "42" gives 0.
            int pos = args[0].indexOf('.');
            if(pos>(-1)) len = args[0].substring(pos+1).length();

            // Get the number to round
            double srcnum[] = new double[1];
            if(!FloatParser.tryParseDouble(args[0], srcnum)) FloatParser.invalidDouble("ROUND", args[0]);

            // Get the length to round to
            int length[] = new int[1]; 
            if(!FloatParser.tryParseInt(args[1], length)) FloatParser.invalidInt("ROUND", args[1]);

            // Operation to perform
            boolean operation = false;
            int function[] = new int[1];
            if(args.length>2)
            {
                if(!FloatParser.tryParseInt(args[2], function)) FloatParser.invalidInt("ROUND", args[2]);
                // Any non-zero third argument selects truncation; a value of 0, or no third
                // argument, keeps rounding.
                if(function[0] != 0) operation = true;
            }

            // Round the source number to its own decimal length
            double integernum = FloatParser.round(len, srcnum[0]);
	
            double result = 0;
            if(operation) result = FloatParser.truncate(length[0], integernum);
            else result = FloatParser.round(length[0], integernum);
            
            // Resize the result
            String mask = result==0 ? "0" : "#";
            // The decimal part of the mask comes from RepeatFunction given "0" and len, so the
            // output precision follows the input's own decimals rather than the requested length.
            if(len>0) mask += "."+new RepeatFunction().evaluate(new String[] { "0", ""+len });
            
            DecimalFormat dcf = new DecimalFormat(mask);
            return dcf.format(result);     
        }
    }
