/*
 * Parameter object built on ErrorBase from source and args, with a block size of 128.
 */
package AlriNor;

public class BlockParams extends ErrorBase
{

    public BlockParams(Object source, Object args)
    {
        super(source, args, 5);
        
        setBlockSize(128);
    }

}
