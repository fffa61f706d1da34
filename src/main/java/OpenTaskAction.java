/**
 * Sends the id of the task selected in the owner list with option byte 1, then shows the
 * request-sent message.
 */
final class OpenTaskAction implements Callback {

   private TaskListScreen owner;


   OpenTaskAction(TaskListScreen owner) {
      this.owner = owner;
   }

   public final void execute() {
      GameSender sender = GameSender.getInstance();
      Mission task = this.owner.selectedTask();
      sender.sendOptionalByte((byte)1, task.id);
      GameCanvas.showMessage(Labels2.requestSentMessage());
   }
}
