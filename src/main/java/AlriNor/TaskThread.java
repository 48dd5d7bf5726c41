/*
 * Thread that runs one BackgroundTask's execute; a null task does nothing, and an Exception thrown
 * by execute is caught and discarded, so run returns normally.
 */
package AlriNor;

class TaskThread extends Thread{
  private BackgroundTask task;
  
  public TaskThread(BackgroundTask task){
    this.task = task;
  }
  
  public void run(){
    try{
      
      if(task!=null){
        task.execute();
      }
      
    }catch(Exception ex){      
     
    }
  }
}
