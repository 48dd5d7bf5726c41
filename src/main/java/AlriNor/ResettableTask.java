/*
 * BER decoder with tag checking turned off that resets its tag on each completion.
 */
package AlriNor;

class ResettableTask extends BerDecoder
{
  public ResettableTask()
  {
    checkTag = false;
  }

  @Override
  protected void onComplete()
  {
    resetTag();
  }
}
