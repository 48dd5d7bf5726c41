package AlriNor;

import java.util.Vector;

/**
 * The arguments found on a command line, in their order, each with its values.
 */
class CommandLine extends Vector<ArgumentSpec>
{
}
