/* SKELETON: to be written (issue 7) */
int videoplayer_stub;
