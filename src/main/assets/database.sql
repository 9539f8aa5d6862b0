-- Schema and seed of the scanner database, run statement by statement by Database.onCreate.
create table feeds (id integer primary key, name text, listenerCount integer, host text, mountPoint text);
create table locations (id integer primary key, countryId integer, stateId integer, stateName text);
create table feedlocations (feedId integer, locationId integer);

insert into feeds values (1, 'SALEM AND KEIZE', 214, 'relay.broadcastify.com', '/761686749');
insert into feeds values (2, 'CHICAGO POLICE', 1893, 'relay.broadcastify.com', '/il_chicago_police2');
insert into feeds values (3, 'LAPD AERO AND S', 657, 'relay.broadcastify.com', '/949398448');
insert into feeds values (4, 'SAINT JOHN AREA', 48, 'relay.broadcastify.com', '/555490433');

insert into locations values (1, 1, 41, 'Oregon');
insert into locations values (2, 1, 17, 'Illinois');
insert into locations values (3, 1, 6, 'California');
insert into locations values (4, 2, 4, 'New Brunswick');

insert into feedlocations values (1, 1);
insert into feedlocations values (2, 2);
insert into feedlocations values (3, 3);
insert into feedlocations values (4, 4);
