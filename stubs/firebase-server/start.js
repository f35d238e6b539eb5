// Stand-in for the chat server (the Firebase cloud can't be had here): the npm package
// firebase-server, keeping the data in this process. It listens on 127.0.0.1 on the port given
// and announces the name 127.0.0.1:PORT, which the client reconnects to. Its REST API
// (GET or PUT http://127.0.0.1:PORT/path.json) lets tests read and seed the data.
// Usage: node start.js PORT   (the app's mixData is then http://127.0.0.1:PORT/)
const FirebaseServer = require('firebase-server');
const port = Number(process.argv[2]);
new FirebaseServer({port: port, address: '127.0.0.1', rest: true}, '127.0.0.1:' + port);
console.log('chat server on 127.0.0.1:' + port);
