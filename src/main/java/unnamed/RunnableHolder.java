/*
 * Mutable box for one Runnable; task is public and may be replaced or read as null.
 */
package unnamed;

 public final class RunnableHolder{
                                 public Runnable task;

                                   public RunnableHolder(Runnable name)
                                    {
                                    this.task=name;
                                    }



                              }
