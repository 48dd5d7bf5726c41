package AlriNor;

class ResetFlagTask extends BerDecoder2 {
    public ResetFlagTask() {
        this.indefinite = false;
    }

    @Override
    protected void execute() {
        this.resetTag();
    }
}
